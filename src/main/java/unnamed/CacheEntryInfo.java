package unnamed;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping the public fields changes the serialized form.
 */
public class CacheEntryInfo implements Serializable {
	public String key, value, metadata;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}
}
