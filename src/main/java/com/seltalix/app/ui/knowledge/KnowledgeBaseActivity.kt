/*
 * Hosts the knowledge base fragment and passes the intent's default filter to it as the fragment's
 * default type argument.
 */
package com.seltalix.app.ui.knowledge

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import com.seltalix.app.databinding.ActivityKnowledgeBaseBinding
import app.knowledge.KnowledgeBaseFragment

/**
 * Activity 作为导航入口
 * 功能：
 * 1. 初始化知识库页布局
 * 2. 将 KnowledgeBaseFragment 注入容器
 */
class KnowledgeBaseActivity : AppCompatActivity() {

    private lateinit var binding: ActivityKnowledgeBaseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityKnowledgeBaseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only on first creation. After a configuration change the fragment manager restores the
        // existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Null when the extra is absent; the null is stored as is in the fragment arguments.
            val defaultFilter = intent.getStringExtra("extra_default_filter")
            val knowledgeFragment = KnowledgeBaseFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_default_type", defaultFilter)
                }
            }

            supportFragmentManager.commit {
                add(
                    binding.knowledgeFragmentContainer.id,
                    knowledgeFragment
                )
            }
        }
    }
}
