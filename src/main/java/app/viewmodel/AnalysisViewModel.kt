package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** State of the analysis progress screen: the upload and analysis states and the last error. */
class AnalysisViewModel : ViewModel() {
    val uploadState: LiveData<String?> = MutableLiveData()
    val analysisState: LiveData<String?> = MutableLiveData()
    val errorMessage: LiveData<String?> = MutableLiveData()
}
