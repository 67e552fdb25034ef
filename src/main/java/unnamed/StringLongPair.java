/*
 * Holds a name with a Long value, storing a boolean as 1 or 0. Pairs compare and hash by name and
 * value together, so equal pairs collide in hash collections.
 */
package unnamed;

public class StringLongPair {

    public StringLongPair(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public StringLongPair(String name, boolean value) {
        this(name, value ? 1L : 0L);
    }

    @Override
    public boolean equals(Object obj) {
        if(this==obj) {
            return true;
        }

        if(obj instanceof StringLongPair ) {
            StringLongPair other = (StringLongPair)obj;
            if(!name.equals(other.name)) {
                return false;
            }
            // A null value equals only another null value.
            return (this.value!=null) ? this.value.equals(other.value) : (other.value==null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + ((value!=null) ? value.hashCode() : 0);
    }
    public String name;
    public Long value;
}
