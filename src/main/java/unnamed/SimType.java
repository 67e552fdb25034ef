package unnamed;

/**
 * Which SIM a signal listener follows: the data SIM, the voice SIM, the SIM of a call, or a slot.
 */
public enum SimType {
    DATA_SIM, VOICE_SIM, CALL_SIM, SIM1, SIM2
}
