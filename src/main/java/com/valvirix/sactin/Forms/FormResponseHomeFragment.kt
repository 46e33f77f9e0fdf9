/*
 * Shows form responses in a single tab. onActivityCreated copies optional class and division ids
 * from the arguments into two nullable fields and sets the toolbar title and back action. setTabs
 * then builds a one-page pager whose FormResponsesFragment gets those same ids, so the fields must
 * be filled before setTabs runs.
 */
package com.valvirix.sactin.Forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

import com.valvirix.sactin.Common.CustomViewPagerAdapter
import com.valvirix.sactin.R

class FormResponseHomeFragment : Fragment(){
    /**
     * Stays null unless the argument key exists; a null id is simply not forwarded to the child
     * fragment.
     */
    private var class_id: Int? = null
    private var division_id: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_form_response_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so the containsKey check keeps an absent
            // id as null rather than 0.
            if (requireArguments().containsKey("class_id")) {
                class_id = requireArguments().getInt("class_id")
            }
            if (requireArguments().containsKey("division_id")) {
                division_id =requireArguments().getInt("division_id")
            }

            if(requireArguments().containsKey("title")){
                val toolbar: Toolbar = requireView().findViewById(R.id.toolbarLayout)
                toolbar.title = requireArguments().getString("title")
            }

        }

        // Looked up again outside the arguments check, so the back action is wired even when no
        // arguments were given; a missing toolbar is skipped.
        val toolbar: Toolbar? = requireView().findViewById(R.id.toolbarLayout)
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener({ activity?.onBackPressed() })
        }
        setTabs()
    }

    private fun setTabs() {
        val adapter = CustomViewPagerAdapter(childFragmentManager)
        //Fragments
        val newFragment = FormResponsesFragment()
        val args = Bundle()
        // Only ids found in the arguments are copied: for example, class_id 5 with no division_id
        // gives the child a bundle holding just class_id 5.
        if (class_id != null) {
            args.putInt("class_id", class_id!!)
        }
        if (division_id != null) {
            args.putInt("division_id", division_id!!)
        }

        newFragment.arguments = args
        adapter.addFragment(newFragment, "Responses")
        // viewPager and tablayout are looked up in the inflated view, so this must run after
        // onCreateView.
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(viewPager)
    }

    companion object {
        /**
         * No arguments are set here, so an instance made this way shows the layout's default title
         * and passes no ids to its tab.
         */
        fun newInstance(): FormResponseHomeFragment {
            return FormResponseHomeFragment()
        }
    }

}
