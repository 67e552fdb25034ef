package unnamed;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping the public fields changes the serialized form.
 */
public class CacheEntryInfo implements Serializable {
	public String key, value, metadata;
	/**
	 * A chat entry: type "1" for the user, "2" for the bot, and its text.
	 */
	public String type, message;

	public void setType(String type) {
		this.type = type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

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
