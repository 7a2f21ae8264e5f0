package a.i.a;

/**
 * Stand-in for the shrunk fragment transaction that tab callbacks receive. Nothing is called on
 * it, and the tabs of a.b.k.y pass none.
 */
public abstract class s {
}
