// Stand-in of the app's backend: linking the insurer's policies to the account, their summaries, unbinding and the e-policy PDF.
package server

/** A field inside nested objects, e.g. at("info", "itemInfo", "engineNum"). */
private fun Map<String, Any?>.at(vararg keys: String): Any? =
    keys.fold(this as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

private fun Call.linked(): Map<String, Any?>? = me.policies.firstOrNull { it["plyNo"] == params["plyNo"] }

internal val policyRoutes = listOf(
    // Links the insurer's policies of this ID card and plate (or engine) number; none found, data false
    Route("POST", "/policy-service/policies", true) { call ->
        val idCardNo = call.field("idCardNo")
        val plateNo = call.field("plateNo")
        val engNo = call.field("engNo")
        val found = call.store.insurerPolicies.filter {
            it.at("info", "insuredInfo", "identifyNumber") == idCardNo &&
                (plateNo.isNotEmpty() && it["plateNo"] == plateNo || engNo.isNotEmpty() && it.at("info", "itemInfo", "engineNum") == engNo)
        }
        found.filter { p -> call.me.policies.none { it["plyNo"] == p["plyNo"] } }
            .forEach { call.me.policies += it + ("platformId" to call.me.platformId) }
        ok(success(found.isNotEmpty(), if (found.isEmpty()) "没有对应的保单" else null))
    },
    // One linked policy, as a plain object (WarrantyDetailCallback reads it whole)
    Route("GET", "/policy-service/policies/{plyNo}", true) { call ->
        call.linked()?.let { ok(it) } ?: Reply(404, failure("未关联该保单"))
    },
    Route("DELETE", "/policy-service/policies/{plyNo}", true) { call ->
        call.linked()?.let { call.me.policies.remove(it); ok(success()) } ?: Reply(404, failure("未关联该保单"))
    },
    // The e-policy (or, with clivta=true, the compulsory insurance mark) as a one-page PDF of the policy's fields
    Route("GET", "/policy-service/policies/{plyNo}/document", true) { call ->
        call.linked()?.let { policy -> ok(pdf(listOf(
            if (call.query["clivta"] == "true") "机动车交通事故责任强制保险标志" else "电子保单",
            "保单号：${policy["plyNo"]}",
            "被保险人：${policy["insuredName"] ?: ""}",
            "车牌号：${policy["plateNo"] ?: ""}",
            "保险期间：${policy["startDate"]} 至 ${policy["endDate"]}",
            "保费：${policy.at("info", "proposalInfo", "totalPremium") ?: ""} 元",
        ))) } ?: Reply(404, failure("未关联该保单"))
    },
)

/** A one-page A4 PDF with [lines] in STSong-Light, the Chinese font PDF readers supply (not embedded), as UCS-2 text. */
private fun pdf(lines: List<String>): ByteArray {
    val text = lines.withIndex().joinToString("\n") { (i, line) ->
        "BT /F1 14 Tf 50 ${780 - i * 28} Td <" + line.toByteArray(Charsets.UTF_16BE).joinToString("") { "%02X".format(it) } + "> Tj ET"
    }
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream",
        "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
        "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light " +
            "/CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
        "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] " +
            "/ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>",
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.US_ASCII)
}
