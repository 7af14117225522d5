// Stand-in for GeckoLib's SoundKeyframeData: the sound named by an animation keyframe.
package software.bernie.geckolib.core.keyframe.event.data;

public class SoundKeyframeData {
    private final double startTick;
    private final String sound;

    public SoundKeyframeData(double startTick, String sound) {
        this.startTick = startTick;
        this.sound = sound;
    }

    public double getStartTick() {
        return this.startTick;
    }

    public String getSound() {
        return this.sound;
    }
}
