package app.viewmodel

import java.time.LocalDate

/**
 * 筛选签名数据类,用于比较筛选参数是否相同
 */
data class FilterSignature(
    val searchQuery: String,
    val timeFilter: TimeFilter,
    val customStart: LocalDate?,
    val customEnd: LocalDate?,
    val sortOption: SortOrder
)
