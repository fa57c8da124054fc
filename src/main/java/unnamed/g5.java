package unnamed;

/**
 * SmartRefreshLayout's RefreshLayout under its short name, as {@link RefreshLayout}.
 */
public interface g5 extends RefreshLayout {
}
