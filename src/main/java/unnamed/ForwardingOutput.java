/*
 * Passes each consumed cue to a settable CueParserWrapper, dropping cues while none is set.
 */
package unnamed;

public class ForwardingOutput implements CueOutput {

  public CueParserWrapper output;

  @Override
  public void consume(Cue cue) {
    if (output != null) {
      output.onCue(cue);
    }
  }

  public void setOutput(CueParserWrapper output) {
    this.output = output;
  }
}
