/*
 * Holds two identical lookup tables indexed by JsonValue.Type ordinal. OBJECT, ARRAY, STRING, INT
 * and BOOLEAN map to 1 through 5, and any other Type constant stays at 0, the default for a new
 * int array. Each table is sized from Type.values(), so every ordinal fits and a new constant
 * reads 0 until it gets an entry.
 */
package app.dialog.util;

/**
 * JsonValue.Type 到 switch 分支序号的映射
 */
public final class ActionSwitchMap {
    public static final int[] $SwitchMap$app$dialog$util$JsonValue$Type = new int[JsonValue.Type.values().length];
    public static final int[] $SwitchMap$app$dialog$util$JsonValue$Type$;

    static {
        $SwitchMap$app$dialog$util$JsonValue$Type[JsonValue.Type.OBJECT.ordinal()] = 1;
        $SwitchMap$app$dialog$util$JsonValue$Type[JsonValue.Type.ARRAY.ordinal()] = 2;
        $SwitchMap$app$dialog$util$JsonValue$Type[JsonValue.Type.STRING.ordinal()] = 3;
        $SwitchMap$app$dialog$util$JsonValue$Type[JsonValue.Type.INT.ordinal()] = 4;
        $SwitchMap$app$dialog$util$JsonValue$Type[JsonValue.Type.BOOLEAN.ordinal()] = 5;
        $SwitchMap$app$dialog$util$JsonValue$Type$ = new int[JsonValue.Type.values().length];
        $SwitchMap$app$dialog$util$JsonValue$Type$[JsonValue.Type.OBJECT.ordinal()] = 1;
        $SwitchMap$app$dialog$util$JsonValue$Type$[JsonValue.Type.ARRAY.ordinal()] = 2;
        $SwitchMap$app$dialog$util$JsonValue$Type$[JsonValue.Type.STRING.ordinal()] = 3;
        $SwitchMap$app$dialog$util$JsonValue$Type$[JsonValue.Type.INT.ordinal()] = 4;
        $SwitchMap$app$dialog$util$JsonValue$Type$[JsonValue.Type.BOOLEAN.ordinal()] = 5;
    }
}
