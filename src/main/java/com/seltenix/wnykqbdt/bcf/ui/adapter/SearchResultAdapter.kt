/*
 * Shows PalmSearchResult entries as RecyclerView rows with each result's label and reports taps to
 * the onClick given at construction. submitList replaces the stored copy and redraws every row,
 * and each bound holder forwards taps on its row or its connect button.
 */
package com.seltenix.wnykqbdt.bcf.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltenix.wnykqbdt.bcf.databinding.ItemSearchResultBinding
import com.seltenix.wnykqbdt.bcf.model.PalmSearchResult

class SearchResultAdapter(
    private val onClick: (PalmSearchResult) -> Unit,
) : RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {

    private val items = mutableListOf<PalmSearchResult>()

    fun submitList(data: List<PalmSearchResult>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val binding = ItemSearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SearchResultViewHolder(binding)
    }

    /**
     * RecyclerView only asks for positions below getItemCount, so items[position] stays in range.
     */
    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class SearchResultViewHolder(private val binding: ItemSearchResultBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PalmSearchResult) {
            binding.resultLabelView.text = item.label
            binding.root.setOnClickListener { onClick(item) }
            // Both listeners deliver the same item, so a row tap and a button tap look alike to
            // the caller.
            binding.connectButton.setOnClickListener { onClick(item) }
        }
    }
}
