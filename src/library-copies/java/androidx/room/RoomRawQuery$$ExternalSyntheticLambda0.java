package androidx.room;

import androidx.sqlite.SQLiteStatement;

import com.synotor.qqm.tasks.LoginTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import pt.synotor.walkmebase.views.dialogs.BaseDialog;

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
            // case 1 moved to LoginTask.onErrorPopUpOk
            // case 2 is the body of SignUpActivity.onErrorPopUpOk (RoomDatabaseLambda1 branch 13)
            // default is GenericDialog.setTextAndListenerForButton's button wrapper (the click sound: BaseDialog.onClick)
            default:
                return unit;
        }
    }
}
