/*
 * Re-exports the production certificate environment as a package-level certificates property.
 */
package app.config

val certificates = ProdCertificates.certificates
