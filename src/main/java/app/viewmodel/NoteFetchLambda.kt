/*
 * Fetches the first page of five notes from the remote API and maps each item through
 * repository.copyNoteListItem. With a DOCUMENT filter it asks for type "DOCUMENT". With any other
 * filter it asks for every type, sorted by "updated_desc". Each failure path logs and rethrows, so
 * the caller gets either a mapped list or an exception.
 */
package app.viewmodel

import android.util.Log
import com.seltalix.app.data.remote.dto.NoteListItemDTO
import java.io.IOException

/**
 * 从服务端拉取文档或全部笔记（第 1 页，5 条），并逐条交给 ViewModel 转换。
 */
class NoteFetchLambda(
    private val repository: KnowledgeBaseViewModel,
    private val filterType: NoteFilter
) {
    suspend operator fun invoke(): List<NoteListItemDTO> {
        try {
            val isDocument = filterType == NoteFilter.DOCUMENT
            try {
                val response = if (isDocument) {
                    repository.apiService.getNotes(
                        type = "DOCUMENT",
                        page = 1,
                        size = 5
                    )
                } else {
                    repository.apiService.getNotes(
                        type = null,
                        page = 1,
                        size = 5,
                        sort = "updated_desc"
                    )
                }
                // A response that succeeds over HTTP but has a null body also takes the else
                // branch, and it is thrown there with its status code.
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    // If the envelope reports isSuccess false or data null, nothing returns here.
                    // Control leaves the inner try and reaches the IOException that names
                    // filterType.
                    if (apiResponse.isSuccess && apiResponse.data != null) {
                        return apiResponse.data.content.map { repository.copyNoteListItem(it) }
                    }
                } else {
                    response.errorBody()?.let { errorBody ->
                        try {
                            // Reading the error body can itself throw. The nested catch stops that
                            // exception from replacing the status-code IOException thrown below.
                            val errorString = errorBody.string()
                            Log.e("MainViewModel", "${if (filterType == NoteFilter.DOCUMENT) "文档分析拉取" else "全部笔记拉取"}错误响应体: $errorString")
                        } catch (e: Exception) {
                            Log.e("MainViewModel", "读取错误响应失败", e)
                        }
                    }
                    throw IOException("${if (filterType == NoteFilter.DOCUMENT) "文档分析拉取" else "全部笔记拉取"}失败: ${response.code()}")
                }
            } catch (e: Exception) {
                // Each exception is logged here and again by the outer catch before it reaches the
                // caller.
                Log.e("MainViewModel", if (isDocument) "从服务端拉取文档失败" else "从服务端拉取全部笔记失败", e)
                throw e
            }
            // 请求成功但业务结果失败或没有数据
            throw IOException("无法拉取笔记数据: filterType=$filterType")
        } catch (e: Exception) {
            Log.e("MainViewModel", "从服务端拉取笔记失败", e)
            throw e
        }
    }
}
