// Stand-in for kotlinx.serialization's JSON encoding exception (za.h_2; internal to the served
// library).
package za

import kotlinx.serialization.SerializationException

class h_2(message: String) : SerializationException(message)
