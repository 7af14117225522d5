// Stand-in for GeckoLib's PlayState: whether a controller keeps its animation going.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
