/*
 * Shows PalmDevice entries as RecyclerView rows, picking a fixed label and two images by device
 * type and showing the device's name alongside. submitList replaces the stored copy and redraws
 * every row, and a row tap passes that row's current item to the onClick given at construction.
 */
package com.seltenix.wnykqbdt.bcf.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.databinding.ItemHomeDeviceBinding
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType

class HomeDeviceAdapter(
    private val onClick: (PalmDevice) -> Unit,
) : RecyclerView.Adapter<HomeDeviceAdapter.HomeDeviceViewHolder>() {

    private val items = mutableListOf<PalmDevice>()

    /**
     * Copies the given list, so later changes to the caller's list stay hidden until it is
     * submitted again. notifyDataSetChanged rebinds every row because no per-item difference is
     * worked out.
     */
    fun submitList(data: List<PalmDevice>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeDeviceViewHolder {
        val binding = ItemHomeDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HomeDeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeDeviceViewHolder, position: Int) {
        holder.bind(items[position], position, items.size)
    }

    override fun getItemCount(): Int = items.size

    inner class HomeDeviceViewHolder(private val binding: ItemHomeDeviceBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PalmDevice, position: Int, totalCount: Int) {
            // Only TV gets the TV label and images. Every other type, including any added later,
            // falls to the air-conditioner branch.
            if (item.type == PalmDeviceType.TV){
                binding.name.text = "电视"
                binding.deviceImageView.setImageResource(R.mipmap.item_tv_img)
                binding.imgItem.setImageResource(R.mipmap.icon_tv_power)
            }else{
                binding.name.text = "空调"
                binding.deviceImageView.setImageResource(R.mipmap.item_kt_img)
                binding.imgItem.setImageResource(R.mipmap.icon_ac_snow)
            }
            // The device's own name goes into acState, while the name view holds the type label
            // set above.
            binding.acState.text = item.name
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
