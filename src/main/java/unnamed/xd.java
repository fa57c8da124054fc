package unnamed;

/**
 * Short name for ToastUtils.showLongSafe.
 */
public class xd {

    public static void showLongSafe(String msg) {
        ToastUtils.showLongSafe(msg);
    }
}
