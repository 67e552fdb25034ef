package unnamed;

/**
 * Holds a label and an amount.
 */
public class LabeledAmount {
    public String label;
    public double amount;

    public LabeledAmount(String label) {
        this.label = label;
        // The amount starts at zero; the label is kept as given, null included.
        amount = 0;
    }
}
