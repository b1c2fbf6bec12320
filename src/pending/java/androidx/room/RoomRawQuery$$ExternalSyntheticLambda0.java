package androidx.room;

import android.media.MediaPlayer;
import android.view.View;

import androidx.sqlite.SQLiteStatement;

import com.android.volley.toolbox.HurlStack;
import com.synotor.qqm.tasks.LoginTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import pt.synotor.api.enums.ErrorCode;
import pt.synotor.walkmebase.utils.MediaUtils;
import pt.synotor.walkmebase.views.dialogs.BaseDialog;
import pt.synotor.walkmebase.views.dialogs.PopUp;

// Several unrelated one-argument lambdas that capture a callback; classId picks the one to run.
public final class RoomRawQuery$$ExternalSyntheticLambda0 implements Function1 {
    public final int classId;
    public final Function1 function;

    public RoomRawQuery$$ExternalSyntheticLambda0(Function1 function, int classId) {
        this.classId = classId;
        this.function = function;
    }

    @Override
    public final Object invoke(Object o) {
        Unit unit = Unit.INSTANCE;
        // classId must match the captured function's expected argument type. A mismatched id fails
        // with ClassCastException on the cast in its case.
        switch (classId) {
            case 0:
                {
                    // Binds the query arguments through a bind-only wrapper of the statement.
                    SQLiteStatement statement = (SQLiteStatement) o;
                    Intrinsics.checkNotNullParameter(statement, "it");
                    function.invoke(new BindOnlySQLiteStatement(statement));
                    return unit;
                }
            case 1:
                {
                    View view = (View) o;
                    // lockHide only keeps the dialog open. The error result below is sent either
                    // way.
                    if (!PopUp.lockHide) {
                        try {
                            BaseDialog pw = PopUp.pw;
                            if (pw != null) {
                                pw.cancel();
                            }
                            // If cancel throws, PopUp.pw keeps its value, but isOpen is still
                            // reset below.
                            PopUp.pw = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PopUp.isOpen = false;
                    }
                    // Here the callback is handed on as it is, possibly null. Case 2 invokes it
                    // directly with GENERAL_ERROR after its own null check.
                    LoginTask._access$finishTask(ErrorCode.GENERAL_ERROR, null, function);
                    return unit;
                }
            case 2:
                {
                    View view = (View) o;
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
                    ErrorCode code = ErrorCode.GENERAL_ERROR;
                    if (function != null) {
                        function.invoke(code);
                    }
                    return unit;
                }
            default:
                {
                    View view = (View) o;
                    Intrinsics.checkNotNullParameter(view, "it");
                    MediaPlayer gameMP = MediaUtils.gameMP;
                    // play$default runs before the callback, and runs even when function is null.
                    HurlStack.play$default();
                    if (function != null) {
                        function.invoke(view);
                    }
                    return unit;
                }
        }
    }
}
