package app.coroutines.internal;

/**
 * Marks a list node as removed.
 */
final class Removed {

	/**
	 * The node this marker stands for; toString prints it.
	 */
	public final ListNode ref;

	public Removed(ListNode ref) {

		this.ref = ref;
	}

	@Override
	public String toString() {
		return "Removed[" + this.ref + ']';
	}
}
