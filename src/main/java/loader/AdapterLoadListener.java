package loader;

/**
 * Listener that a SCAR adapter hands on with a load, init or signals call (a type only here: the
 * loader that would call it is not in the tree).
 */
public interface AdapterLoadListener {
}
