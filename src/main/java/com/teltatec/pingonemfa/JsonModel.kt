/*
 * Gives subclasses a Gson serialization of their own runtime fields as a JSON string.
 */
package com.teltatec.pingonemfa

import com.google.gson.Gson

abstract class JsonModel {

    fun toJsonString(): String {
        return Gson().toJson(this)
    }
}
