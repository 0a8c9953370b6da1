/*
 * Builds a tab-separated text listing of work specs, one row per spec. The row holds the id,
 * worker class, system job id, state, comma-joined names and comma-joined tags, each looked up
 * through the given DAOs.
 */
package app.work.diagnostics

import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkTagDao
import androidx.work.impl.model.SystemIdInfoDao
import androidx.work.impl.model.WorkNameDao
import androidx.work.impl.model.generationalId

private val TAG = androidx.work.Logger.tagWithPrefix("DiagnosticsWrkr")

fun appendWorkInfo(
    nameLookup: WorkNameDao,
    tagLookup: WorkTagDao,
    systemIdLookup: SystemIdInfoDao,
    workSpecs: List<WorkSpec>
): String {
    val table = StringBuilder()

    for (workSpec in workSpecs) {

        val id = workSpec.id
        // The lookup uses the generational id, so it matches this spec's current generation.
        val systemJobInfo = systemIdLookup.getSystemIdInfo(workSpec.generationalId())

        // With no stored system id, the column prints as "null".
        var systemJobId: Int? = null
        if (systemJobInfo != null) {
            systemJobId = systemJobInfo.systemId
        }

        val names: List<String> = nameLookup.getNamesForWorkSpecId(id)
        val tags: List<String> = tagLookup.getTagsForWorkSpecId(id)

        // Each row begins with a newline, so the result starts with "\n", and an empty list yields
        // an empty string.
        table.append("\n").append(id).append("\t ")
            .append(workSpec.workerClassName)
            .append("\t ")
            .append(systemJobId)
            .append("\t ")
            .append(workSpec.state.name)
            .append("\t ")
            .append(names.joinToString(","))
            .append("\t ")
            .append(tags.joinToString(","))
            .append('\t')
    }
    return table.toString()
}
