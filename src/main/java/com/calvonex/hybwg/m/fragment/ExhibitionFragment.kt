/*
 * Hosts four tabbed child lists of exhibitions in one container and switches between them through
 * a RadioGroup. The floor from the arguments goes only to the latest tab. The children are created
 * or recovered once in initView and kept in a fixed array indexed by the tab constants. The public
 * start methods push detail screens for an exhibition or an exhibit.
 */
package com.calvonex.hybwg.m.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.m.R

import kotlinx.android.synthetic.main.app_fragment_exhibition.*

import me.yokeyword.fragmentation.ISupportFragment

class ExhibitionFragment : BaseFragment() {
    /**
     * Stays -1 when no floor argument was supplied, and that value is passed on to the latest tab
     * unchanged.
     */
    private var floor = -1

    /**
     * Slots 0 to 3 match LATEST, NORMAL, BEST and OTHER. They are filled once in initView before
     * any tab switch reads them.
     */
    private val fragments = arrayOfNulls<ISupportFragment>(4)

    companion object {
        private const val LATEST = 0
        private const val NORMAL = 1
        private const val BEST = 2
        private const val OTHER = 3
        private const val ID = "ExhibitionFragment:ID"

        fun newInstance(floor: Int) =
            ExhibitionFragment()
                .apply {
                    arguments = Bundle().also {
                        it.putInt(ID, floor)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            floor = it.getInt(ID, -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.app_fragment_exhibition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Children restored with a recreated activity are reused. Only the latest tab depends on
        // the floor passed in; the others take no arguments.
        val restored = findChildFragment(ExhibitionLatestFragment::class.java)
        fragments[LATEST] = restored ?: ExhibitionLatestFragment.newInstance(floor)
        fragments[NORMAL] = findChildFragment(ExhibitionNormalFragment::class.java) ?: ExhibitionNormalFragment.newInstance()
        fragments[BEST] = findChildFragment(ExhibitionBestFragment::class.java) ?: ExhibitionBestFragment.newInstance()
        fragments[OTHER] = findChildFragment(ExhibitionActiveFragment::class.java) ?: ExhibitionActiveFragment.newInstance()

        // All four children are added to R.id.container, with the one at index LATEST (0) shown
        // first and the rest hidden. Skipping this on restore avoids adding the recovered children
        // a second time.
        if (restored == null) loadMultipleRootFragment(R.id.container, LATEST, *fragments)

        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Each known button shows its fragment and hides the one shown before. Any other
                // checked id, including -1 when the group is cleared, changes nothing.
                when (checkedId) {
                    R.id.rb_latest -> {
                        showHideFragment(fragments[LATEST])
                    }
                    R.id.rb_normal -> {
                        showHideFragment(fragments[NORMAL])
                    }
                    R.id.rb_best -> {
                        showHideFragment(fragments[BEST])
                    }
                    R.id.rb_other -> {
                        showHideFragment(fragments[OTHER])
                    }
                }
            }
        })
    }

    /**
     * 展览详情
     */
    fun startExhibitionDetail(exhibition_id: Int) {
        // from is left at its default 0, so closing the detail screen takes the exhibition-list
        // path in ExhibitionDetailFragment.
        start(ExhibitionDetailFragment.newInstance(exhibition_id))
    }

    /**
     * 展品详情
     */
    fun startExhibitDetail(exhibit_id: Int) {
        // Pushes the exhibit detail screen on this fragment's stack, keyed only by the exhibit id.
        start(ExhibitDetailFragment.newInstance(exhibit_id))
    }
}
