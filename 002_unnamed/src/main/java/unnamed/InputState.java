package unnamed;

//当前输入法：1为英汉（字母输入），0为汉英（中文输入框）
public final class InputState {
    public static int mode = 1;
}
