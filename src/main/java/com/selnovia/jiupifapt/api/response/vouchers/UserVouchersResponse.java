package com.selnovia.jiupifapt.api.response.vouchers;

import com.selnovia.jiupifapt.net.parser.voucher.VoucherListResponse;

/**
 * 我的优惠券：与下单可用优惠券列表的回复形状相同
 */
public class UserVouchersResponse extends VoucherListResponse {
}
