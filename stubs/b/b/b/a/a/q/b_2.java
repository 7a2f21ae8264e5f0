package b.b.b.a.a.q;

/**
 * Stand-in for the ad service's initialization status (not rebuilt).
 */
public interface b_2 {
}
