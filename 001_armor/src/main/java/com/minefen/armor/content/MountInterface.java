/*
 * Interface types a MountPointDefinition can carry. Several points may share one type, as
 * HELMET_SIDE does on OPS_CORE_FAST.
 */
package com.minefen.armor.content;

public enum MountInterface {
  VELCRO,
  VELCRO_PATCH,
  MOLLE,
  PLACARD,
  DANGLER,
  CUMMERBUND,
  BACK_PANEL,
  BACK_TOOL,
  UTILITY,
  SPECIAL_ATTACHMENT,
  HELMET_HEADSET,
  HELMET_TOP,
  HELMET_COVER,
  HELMET_REAR,
  HELMET_BASE,
  HELMET_NVG,
  HELMET_SIDE,
  BELT_FRONT,
  BELT_REAR,
  BELT_SIDE,
  HELMET_FACE
}
