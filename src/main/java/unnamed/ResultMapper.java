/*
 * Adapts a ResultSource to ValueFunction: apply casts its argument to ResultSource.Result and
 * passes both to ResultSource.mapResult.
 */
package unnamed;

public final class ResultMapper implements ValueFunction {
  public final ResultSource source;

  public ResultMapper(ResultSource source) {
    this.source = source;
  }

  public static ValueFunction create(ResultSource source) {
    return new ResultMapper(source);
  }

  @Override
  public Object apply(Object result) {
    return ResultSource.mapResult(source, (ResultSource.Result) result);
  }
}
