package unnamed;

public interface CoordinatorUpdateListener {
    void onCoordinatorUpdate(boolean currentLonLat, boolean isBanner);
}
