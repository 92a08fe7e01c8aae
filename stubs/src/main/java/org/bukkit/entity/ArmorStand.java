package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/** Stand-in for Bukkit's ArmorStand: size, look, equipment and arm pose. */
public class ArmorStand extends LivingEntity {
    private boolean small, visible = true, gravity = true, arms, basePlate = true, marker, invulnerable;
    private ItemStack helmet, chestplate, leggings, boots, itemInHand;
    private EulerAngle rightArmPose = new EulerAngle(0, 0, 0);

    public ArmorStand(Location location) { super(EntityType.ARMOR_STAND, location); }

    public boolean isSmall() { return small; }
    public void setSmall(boolean small) { this.small = small; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public boolean hasArms() { return arms; }
    public void setArms(boolean arms) { this.arms = arms; }
    public boolean hasBasePlate() { return basePlate; }
    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }
    public boolean isMarker() { return marker; }
    public void setMarker(boolean marker) { this.marker = marker; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public ItemStack getHelmet() { return helmet; }
    public void setHelmet(ItemStack item) { this.helmet = item; }
    public ItemStack getChestplate() { return chestplate; }
    public void setChestplate(ItemStack item) { this.chestplate = item; }
    public ItemStack getLeggings() { return leggings; }
    public void setLeggings(ItemStack item) { this.leggings = item; }
    public ItemStack getBoots() { return boots; }
    public void setBoots(ItemStack item) { this.boots = item; }
    public ItemStack getItemInHand() { return itemInHand == null ? new ItemStack(org.bukkit.Material.AIR) : itemInHand; }
    public void setItemInHand(ItemStack item) { this.itemInHand = item; }
    public EulerAngle getRightArmPose() { return rightArmPose; }
    public void setRightArmPose(EulerAngle pose) { this.rightArmPose = pose; }
}
