package app.work.diagnostics

import c3.b_2
import y2.g0_2
import y2.h1_2
import y2.n_2
import y2.o_2
import y2.u_2
import y2.w_2
import r2.w0_2

private val TAG = q2.r_2.d("DiagnosticsWrkr")

fun appendWorkInfo(
    nameLookup: w_2,
    tagLookup: h1_2,
    systemIdLookup: o_2,
    workSpecs: List<g0_2>
) {

    for (workSpec in workSpecs) {

        val id = workSpec.a
        val systemJobInfo = systemIdLookup.e(w0_2.c(workSpec))

        // Stays null when the lookup finds no system entry for this work spec.
        var systemJobId: Int? = null
        if (systemJobInfo != null) {
            systemJobId = systemJobInfo.c
        }

        val set: List<String> = nameLookup.b(id)
        val set2: List<String> = tagLookup.c(id)

        // One tab-separated row per work spec, with names and tags each comma-joined. An empty
        // list gives an empty column.
        b_2.b("\n", id, "\t ")
            .append(workSpec.c)
            .append("\t ")
            .append(systemJobId)
            .append("\t ")
            .append(workSpec.b.name)
            .append("\t ")
            .append(set.joinToString(","))
            .append("\t ")
            .append(set2.joinToString(","))
            .append('\t')
    }
}
