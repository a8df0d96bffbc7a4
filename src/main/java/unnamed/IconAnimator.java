/*
 * Panel whose tick drives the flower animation of a connecting screen. It advances the frame index
 * kept in ConnectingScreen and shows the matching frame from its own array.
 */
package unnamed;

final class IconAnimator extends IconPanel {
    
    private long lastTick;
    
    private final DialogIcon[] frames;
    private final ConnectingScreen owner;
        
    IconAnimator(ConnectingScreen owner, DialogIcon[] frames) {
        this.owner = owner;
        this.frames = frames;
    }

    public final void onStop() {
    }

    // shows the next frame at most every 50 ms
    public final boolean tick() {
        long now;
        // lastTick starts at 0, so the first call always advances; a call returns true only when
        // it changed the frame.
        if((now = System.currentTimeMillis()) - this.lastTick > 50L) {
            this.lastTick = now;
            // The index wraps at the flower count; e.g. with a count of 8, step 7 becomes 0.
            // frames needs at least that many entries.
            ConnectingScreen.setAnimationStep(owner, (ConnectingScreen.getAnimationStep(owner) + 1) % ConnectingScreen.getFlowerCount(owner));
            owner.flowerAnimation.setIcon(frames[ConnectingScreen.getAnimationStep(owner)]);
            owner.getContentPane().getStyle().setBgTransparency(0);
            return true;
        } else {
            return false;
        }
    }

    public final void accept(GraphicsContext g) {
        super.accept(g);
    }
}
