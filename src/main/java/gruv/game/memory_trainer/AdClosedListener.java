package gruv.game.memory_trainer;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener that requests a new ad and finishes the active game
 * activity when MemoryGameView.finishOnAdClose is set.
 */
class AdClosedListener extends AdListener {
    final MemoryGameView owner;
    AdClosedListener(final MemoryGameView view) {
        owner = view;
    }
    @Override
    public void onAdClosed() {
        // The next ad is requested first. A nonzero finishOnAdClose, set by onKeyDown, then finishes
        // the active game activity.
        owner.requestAd();
        if (MemoryGameView.finishOnAdClose != 0) {
            MainGameActivity.getActiveInstance().finish();
        }
    }
}
