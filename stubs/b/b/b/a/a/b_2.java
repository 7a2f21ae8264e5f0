package b.b.b.a.a;

/**
 * Stand-in for the ad service's ad listener (not rebuilt): d() loaded, a(int) failed to load.
 */
public abstract class b_2 {

    public void d() {
    }

    public void a(int errorCode) {
    }
}
