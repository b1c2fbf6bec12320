/*
 * Provides a single Function1 whose invoke runs one of several unrelated callbacks, chosen by the
 * classId fixed at construction. Case 0 accepts a statement and binds nothing. Cases 1 to 10 cast
 * the argument to the type each helper takes, pass it to that static helper and return its result.
 * Case 11 turns a CorruptionException into a fallback value, and any other id returns Unit.
 */
package androidx.room;

import android.animation.Animator;
import android.util.Log;

import androidx.core.animation.AnimatorKt;
import androidx.datastore.core.CorruptionException;
import androidx.savedstate.serialization.SavedStateConfig_androidKt;
import androidx.sqlite.SQLiteStatement;
import androidx.window.embedding.EmbeddingBackend;
import androidx.window.layout.WindowMetricsCalculator;
import androidx.work.impl.utils.PreferenceUtils;

import com.google.firebase.sessions.settings.SessionConfigsSerializer;
import com.synotor.qqm.CardsActivity;
import com.synotor.qqm.DailyBonusActivity;
import com.synotor.qqm.GoldDropActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import pt.synotor.walkmebase.views.dialogs.PopUp;

// Several unrelated one-argument lambdas without captured state; classId picks the one to run.
public final class RoomRawQuery$$ExternalSyntheticLambda1 implements Function1 {
    public final int classId;

    /**
     * Stores only the case selector, since no case here uses captured state.
     */
    public RoomRawQuery$$ExternalSyntheticLambda1(int classId) {
        this.classId = classId;
    }

    /**
     * The activity argument is not stored, so an instance built this way behaves exactly like one
     * built from classId alone.
     */
    public RoomRawQuery$$ExternalSyntheticLambda1(CardsActivity activity, int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object o) {
        // Unit is the result for the cases that produce nothing: case 0 and every unmatched id.
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            case 0:
                {
                    // Default binder of a query without arguments.
                    SQLiteStatement statement = (SQLiteStatement) o;
                    // Fails if the statement is null; otherwise it leaves the statement untouched,
                    // which suits a query without arguments.
                    Intrinsics.checkNotNullParameter(statement, "it");
                    return unit;
                }
            // A wrong argument type for the chosen case fails at the cast with ClassCastException
            // before the helper runs.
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
                    // Logs the exception as a warning under the tag FirebaseSessions. It then
                    // returns the serializer's default configuration in place of the unreadable
                    // stored data.
                    CorruptionException e = (CorruptionException) o;
                    Intrinsics.checkNotNullParameter(e, "ex");
                    Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", e);
                    return SessionConfigsSerializer.defaultValue;
                }
            // cases 12, 13 moved to CardsActivity.isNotOwned
            // case 14 moved to DailyBonusActivity.onGoldStep
            // cases 15, 17-25, 27, 28 (pop-up dismiss) and default are PopUp.hide(false) / PopUp.dismiss()
            // case 16 moved to GoldDropActivity.onRainFinished
            // case 26 is an empty { } callback
            default:
                // Any classId without its own case, including the ids listed above, returns Unit
                // and does nothing else.
                return unit;
        }
    }
}
