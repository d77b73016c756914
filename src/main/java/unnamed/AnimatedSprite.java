package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * Sprite whose displayed frame is driven by an animation sequence
 */

public class AnimatedSprite extends Sprite implements Tickable {
	private AnimationSequence frameSet;

	public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

    /**
     * Copies the other sprite. When it has a sequence, the copy gets the sequence returned by
     * select(frameNumber); otherwise it keeps the copied frame.
     */
    public AnimatedSprite(AnimatedSprite other, int frameNumber) {
        super(other);
        if (other.frameSet != null)
            setAnimation(other.frameSet.select(frameNumber));
    }

	// setup animation sequencer from prepared resource
	public void setAnimation( AnimationSequence frames ) {
		// frames must not be null: it is dereferenced right away, while update tolerates a sprite
		// that has no sequence.
		frameSet = frames;
        setFrameSequence( frameSet.getFrameSequence() );
        // prime displayed frame
        setFrame( frameSet.getFrame() );
    }
	/*
	 * Update sprite animation frame when the time allocated for any 
	 * frame has expired. (tick function)
	 */
	public void update( int elapsed ) {
        // Without a sequence the sprite keeps whatever frame it already shows.
        if ( frameSet != null ) {
            frameSet.update( elapsed );
            // only update the sprite image when the sequence reports a change
            if ( frameSet.isChanged() ) {
                setFrame( frameSet.getFrame() );
            }
        }
	}

}
