package app.config

import com.obdafen.authenticator.R
import app.util.u0_2

object ProdCertificates {

  /**
   * The set wraps only the raw production DER resource.
   */
  val certificates = u0_2(
    intArrayOf(R.raw.prod_der)
  )
}
