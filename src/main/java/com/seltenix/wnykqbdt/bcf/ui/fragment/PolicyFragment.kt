/*
 * Shows a page with a title and a block of text. newInstance stores both strings in the arguments
 * Bundle. initArgs reads them into fields, and initView copies the fields into the top bar and
 * content view. If initArgs has not run first, both show as empty strings.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.os.Bundle
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentPolicyBinding

class PolicyFragment : BaseFragment<FragmentPolicyBinding>(FragmentPolicyBinding::inflate) {

    private var title: String = ""
    private var content: String = ""

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_CONTENT = "arg_content"

        /**
         * Title and content travel in the arguments Bundle rather than constructor parameters.
         * That way they are restored when the system recreates the fragment.
         */
        fun newInstance(title: String, content: String): PolicyFragment {
            return PolicyFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_CONTENT, content)
                }
            }
        }
    }

    override fun initArgs(arguments: Bundle?) {
        // A null Bundle or a missing key gives an empty string, never null.
        title = arguments?.getString(ARG_TITLE).orEmpty()
        content = arguments?.getString(ARG_CONTENT).orEmpty()
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setTitle(title)
        // Back on the top bar goes through the activity's back dispatcher, as the system back
        // button does.
        binding.topBar.setOnBackClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.contentView.text = content
    }

    override fun bindListeners() {}
    override fun observeData() {}
}
