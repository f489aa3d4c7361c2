/*
 * Shows PalmBrand entries as RecyclerView rows with the brand name and sends taps to the onClick
 * given at construction. submitList replaces the stored copy and redraws every row, and each bound
 * holder forwards taps on its row or its connect button.
 */
package com.seltenix.wnykqbdt.bcf.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltenix.wnykqbdt.bcf.databinding.ItemBrandBinding
import com.seltenix.wnykqbdt.bcf.model.PalmBrand

class BrandAdapter(
    private val onClick: (PalmBrand) -> Unit,
) : RecyclerView.Adapter<BrandAdapter.BrandViewHolder>() {

    private val items = mutableListOf<PalmBrand>()

    fun submitList(data: List<PalmBrand>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val binding = ItemBrandBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BrandViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class BrandViewHolder(private val binding: ItemBrandBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PalmBrand) {
            binding.brandNameView.text = item.name
            // Listeners are set again on every bind, so a recycled holder reports the item it now
            // shows. The row and the button call the same onClick, so the caller cannot tell them
            // apart.
            binding.root.setOnClickListener { onClick(item) }
            binding.connectButton.setOnClickListener { onClick(item) }
        }
    }
}
