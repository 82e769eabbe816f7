package annotation.actions;

/**
 * Hands out the value of a key, shared by all who acquired it until the last one releases it.
 */
public interface Lookup<K, V> {

	/** A lookup that hands out one value for every key. */
	class ConstantHolder<K, V> implements Lookup<K, V> {
		private final V value;

		public ConstantHolder(V value) {
			this.value = value;
		}

		public V acquire(K key) {
			return value;
		}

		public void release(V value) {
		}
	}

	V acquire(K key);

	void release(V value);
}
