package shared.media.app.ui.player;

/**
 * Marks a receiver of player panel events (BasePlayerFrameLayout.setPlayerDialogCallback).
 */
public interface PlayerDialogCallback {
}
