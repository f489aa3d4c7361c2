/*
 * Shows OptionCardItem entries as RecyclerView rows that display only the item's image and send a
 * row tap to the onClick given at construction. submitList replaces the stored copy and redraws
 * every row. The item's id and title are not shown, but they reach the caller through the clicked
 * item.
 */
package com.seltenix.wnykqbdt.bcf.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltenix.wnykqbdt.bcf.databinding.ItemOptionCardBinding

class OptionCardAdapter(
    private val onClick: (OptionCardItem) -> Unit,
) : RecyclerView.Adapter<OptionCardAdapter.OptionCardViewHolder>() {

    private val items = mutableListOf<OptionCardItem>()

    fun submitList(data: List<OptionCardItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionCardViewHolder {
        val binding = ItemOptionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OptionCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OptionCardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class OptionCardViewHolder(private val binding: ItemOptionCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: OptionCardItem) {
            binding.iconView.setImageResource(item.imageRes)
            // Set again on every bind, so a recycled holder reports the item it now shows.
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
