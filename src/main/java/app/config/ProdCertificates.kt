/*
 * Holds the production environment built from the single prod_der raw certificate resource.
 */
package app.config

import com.obdafen.authenticator.R
import app.util.AppEnvironment

object ProdCertificates {

  val certificates = AppEnvironment(
    intArrayOf(R.raw.prod_der)
  )
}
