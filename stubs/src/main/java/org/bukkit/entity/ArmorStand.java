package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/** Stand-in for Bukkit's ArmorStand: size, look, equipment and arm pose. */
public class ArmorStand extends LivingEntity {
    private boolean small, visible = true, gravity = true, arms, basePlate = true, marker;
    private ItemStack helmet, chestplate, leggings, boots, itemInHand;
    private EulerAngle rightArmPose = new EulerAngle(0, 0, 0);

    public ArmorStand(Location location) { super(EntityType.ARMOR_STAND, location); }

    public boolean isSmall() { return small; }
    public void setSmall(boolean small) { this.small = small; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public void setArms(boolean arms) { this.arms = arms; }
    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }
    public boolean isMarker() { return marker; }
    public void setMarker(boolean marker) { this.marker = marker; }
    public ItemStack getHelmet() { return helmet; }
    public void setHelmet(ItemStack item) { this.helmet = item; }
    public void setChestplate(ItemStack item) { this.chestplate = item; }
    public void setLeggings(ItemStack item) { this.leggings = item; }
    public void setBoots(ItemStack item) { this.boots = item; }
    public ItemStack getItemInHand() { return itemInHand == null ? new ItemStack(org.bukkit.Material.AIR) : itemInHand; }
    public void setItemInHand(ItemStack item) { this.itemInHand = item; }
    public EulerAngle getRightArmPose() { return rightArmPose; }
    public void setRightArmPose(EulerAngle pose) { this.rightArmPose = pose; }
}
