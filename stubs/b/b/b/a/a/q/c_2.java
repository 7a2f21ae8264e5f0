package b.b.b.a.a.q;

/**
 * Stand-in for the ad service's initialization listener (not rebuilt).
 */
public interface c_2 {
    void a(b_2 initializationStatus);
}
