/*
 * Same fields as MeteringSubscriptionDto, under a second type of its own.
 */
package blob.dto;

public class MeteringSubscriptionV2Dto extends MeteringSubscriptionDto {
}
