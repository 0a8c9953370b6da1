package app.work.diagnostics

import androidx.work.impl.model.WorkSpec as g0_2
import androidx.work.impl.model.WorkTagDao as h1_2
import androidx.work.impl.model.SystemIdInfoDao as o_2
import androidx.work.impl.model.WorkNameDao as w_2
import androidx.work.impl.model.generationalId

private val TAG = androidx.work.Logger.tagWithPrefix("DiagnosticsWrkr")

fun appendWorkInfo(
    nameLookup: w_2,
    tagLookup: h1_2,
    systemIdLookup: o_2,
    workSpecs: List<g0_2>
): String {
    val table = StringBuilder()

    for (workSpec in workSpecs) {

        val id = workSpec.id
        val systemJobInfo = systemIdLookup.getSystemIdInfo(workSpec.generationalId())

        // Stays null when the lookup finds no system entry for this work spec.
        var systemJobId: Int? = null
        if (systemJobInfo != null) {
            systemJobId = systemJobInfo.systemId
        }

        val set: List<String> = nameLookup.getNamesForWorkSpecId(id)
        val set2: List<String> = tagLookup.getTagsForWorkSpecId(id)

        // One tab-separated row per work spec, with names and tags each comma-joined. An empty
        // list gives an empty column.
        table.append("\n").append(id).append("\t ")
            .append(workSpec.workerClassName)
            .append("\t ")
            .append(systemJobId)
            .append("\t ")
            .append(workSpec.state.name)
            .append("\t ")
            .append(set.joinToString(","))
            .append("\t ")
            .append(set2.joinToString(","))
            .append('\t')
    }
    return table.toString()
}
