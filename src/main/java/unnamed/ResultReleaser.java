package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.zar;

/**
 * Passes the held pending result to BasePendingResult helpers when this object is finalized. The
 * second constructor argument is not kept.
 */
public final class ResultReleaser
{
  public final BasePendingResult result;

  public ResultReleaser(BasePendingResult result, zar zar)
  {
    this.result = result;
  }

  @Override
  public final void finalize()
    throws Throwable
  {
    BasePendingResult.zal(BasePendingResult.zaj(this.result));
    super.finalize();
  }
}
