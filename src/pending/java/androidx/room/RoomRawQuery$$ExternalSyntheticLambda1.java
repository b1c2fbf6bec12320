package androidx.room;

import android.animation.Animator;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import androidx.core.animation.AnimatorKt;
import androidx.datastore.core.CorruptionException;
import androidx.savedstate.serialization.SavedStateConfig_androidKt;
import androidx.sqlite.SQLiteStatement;
import androidx.window.embedding.EmbeddingBackend;
import androidx.window.layout.WindowMetricsCalculator;
import androidx.work.impl.utils.PreferenceUtils;

import com.google.firebase.sessions.settings.SessionConfigsSerializer;
import com.synotor.qqm.CardsActivity;
import com.synotor.qqm.CollectionActivity;
import com.synotor.qqm.DailyBonusActivity;
import com.synotor.qqm.GoldDropActivity;
import com.synotor.qqm.managers.cards.Collection;
import com.synotor.qqm.managers.cards.CollectionItem;
import com.synotor.qqm.managers.cards.CollectionManager;
import com.synotor.qqm.supers.App;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.time.DurationKt;

import pt.synotor.walkmebase.utils.MediaUtils;
import pt.synotor.walkmebase.views.dialogs.BaseDialog;
import pt.synotor.walkmebase.views.dialogs.PopUp;

// Several unrelated one-argument lambdas without captured state; classId picks the one to run.
public final class RoomRawQuery$$ExternalSyntheticLambda1 implements Function1 {
    public final int classId;

    public RoomRawQuery$$ExternalSyntheticLambda1(int classId) {
        this.classId = classId;
    }

    /**
     * activity is not stored. Instances from this constructor behave exactly as those from the one
     * above.
     */
    public RoomRawQuery$$ExternalSyntheticLambda1(CardsActivity activity, int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object o) {
        Unit unit = Unit.INSTANCE;
        // Each case casts the argument to its own type, so an id paired with the wrong argument
        // throws ClassCastException. Cases 1 to 10 return whatever the named method returns, not
        // Unit.
        switch (classId) {
            case 0:
                {
                    // Default binder of a query without arguments.
                    SQLiteStatement statement = (SQLiteStatement) o;
                    Intrinsics.checkNotNullParameter(statement, "it");
                    return unit;
                }
            case 1:
                return AnimatorKt.$r8$lambda$vwT5gE5U8zZE0eVP0cXZfpzKTNI((Animator) o);
            case 2:
                return AnimatorKt.$r8$lambda$7xJbOrPvLhrwcX0SAMRlRCgQqYk((Animator) o);
            case 3:
                return TransactorKt.$r8$lambda$VVj_enrVNhrquoXbSKTrpTfnIsI((SQLiteStatement) o);
            case 4:
                return TriggerBasedInvalidationTracker.$r8$lambda$NRZHa3RQXpIcgcxW1BMkNDbO3A8((SQLiteStatement) o);
            case 5:
                return SavedStateConfig_androidKt.$r8$lambda$orfFsZZdVWSKUh60gLG7SsK1BYg((List) o);
            case 6:
                return EmbeddingBackend.Companion.$r8$lambda$phdfwq6XxofQfjQNhhxvAMSm7FM((EmbeddingBackend) o);
            case 7:
                return EmbeddingBackend.Companion.$r8$lambda$1hsMX4q1HlTUbd7vTRTlaJWgoFg((EmbeddingBackend) o);
            case 8:
                return WindowMetricsCalculator.Companion.$r8$lambda$suT24Mc293rBra82jtADj7bIMdk((WindowMetricsCalculator) o);
            case 9:
                return WindowMetricsCalculator.Companion.$r8$lambda$i_inoVzzZF0Hr8Lph3ec_Te_FwY((WindowMetricsCalculator) o);
            case 10:
                return PreferenceUtils.$r8$lambda$mwiT7N__L1_iKVOnpsJy6I3K4g0((Long) o);
            case 11:
                {
                    CorruptionException e = (CorruptionException) o;
                    Intrinsics.checkNotNullParameter(e, "ex");
                    Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", e);
                    // A corrupt store is logged and answered with the default value instead of
                    // rethrowing, so the caller continues with defaults.
                    return SessionConfigsSerializer.defaultValue;
                }
            case 12:
                {
                    CollectionItem item = (CollectionItem) o;
                    Intrinsics.checkNotNullParameter(item, "it");
                    ArrayList collections = CollectionManager.collections;
                    // True for items the user does not own. The id is cast to int before the
                    // lookup, so an id outside the int range cannot match.
                    return !App.Companion_2.getUser().cards.contains((int) item.id);
                }
            case 13:
                {
                    CollectionItem item = (CollectionItem) o;
                    Collection collection = CollectionActivity.collection;
                    Intrinsics.checkNotNullParameter(item, "it");
                    ArrayList collections = CollectionManager.collections;
                    return !App.Companion_2.getUser().cards.contains((int) item.id);
                }
            case 14:
                {
                    ((Long) o).getClass();
                    ArrayList goldValues = DailyBonusActivity.GOLD_VALUES;
                    MediaPlayer gameMP = MediaUtils.gameMP;
                    // Runs once per delivery, whatever the Long value.
                    DurationKt.gold();
                    return unit;
                }
            // Twelve ids share one dismiss action. While PopUp.lockHide is set they do nothing
            // beyond the null check.
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 28:
                {
                    View view = (View) o;
                    Intrinsics.checkNotNullParameter(view, "it");
                    if (!PopUp.lockHide) {
                        try {
                            BaseDialog pw = PopUp.pw;
                            if (pw != null) {
                                pw.cancel();
                            }
                            PopUp.pw = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PopUp.isOpen = false;
                    }
                    return unit;
                }
            case 16:
                {
                    ((Boolean) o).getClass();
                    // goldWon returns to zero for both true and false.
                    GoldDropActivity.goldWon = 0L;
                    return unit;
                }
            case 26:
                {
                    ((Boolean) o).getClass();
                    // Only the null check runs; the Boolean itself is ignored.
                    return unit;
                }
            default:
                {
                    View view = (View) o;
                    Intrinsics.checkNotNullParameter(view, "it");
                    // The default covers every id not listed above. Unlike the dismiss cases, it
                    // does not read lockHide itself.
                    PopUp.hide(false);
                    return unit;
                }
        }
    }
}
