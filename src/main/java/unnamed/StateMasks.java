package unnamed;

public final class StateMasks {
  /**
   * Example: currentState 2 with mask 1 tries (2 + 1) % 3 = 0, which is always valid, so it
   * returns 0.
   */
  public static int nextValidState(int currentState, int enabledStateMask) {
    // try the other two of the three states in turn, falling back to currentState
    for (int i = 1; i <= 2; i++) {
      int nextState = (currentState + i) % 3;
      if (isValidState(nextState, enabledStateMask)) {
        return nextState;
      }
    }
    return currentState;
  }

  /**
   * State 0 is always valid; bit 1 enables state 1 and bit 2 enables state 2; any other state is
   * invalid.
   */
  public static boolean isValidState(int state, int enabledStateMask) {
      switch (state) {
        case 0:
            return true;
        case 1:
            return (enabledStateMask & 1)!=0;
        case 2:
            return (enabledStateMask & 2)!=0;
        default:
          return false;
      }
  }
}
