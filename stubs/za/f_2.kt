// Stand-in for kotlinx.serialization's JSON decoding exception (za.f_2; internal to the served
// library).
package za

import kotlinx.serialization.SerializationException

class f_2(message: String) : SerializationException(message)
