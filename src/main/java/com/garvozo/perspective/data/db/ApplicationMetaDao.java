/*
 * Declares the operations on stored ApplicationMeta records, looked up by row id or by gateway id,
 * with RxJava Flowable and Maybe for reads.
 */
package com.garvozo.perspective.data.db;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public interface ApplicationMetaDao {
    long insert(ApplicationMeta record);

    Flowable<Long[]> distinctGatewayIds();

    Flowable<List<ApplicationMeta>> findAllByGatewayId(long gid);

    Maybe<ApplicationMeta> findByGatewayIdAndProjectName(long gid, String projectName);

    Maybe<ApplicationMeta> findById(long id);

    int update(ApplicationMeta record);

    void deleteById(long id);

    void deleteByGatewayId(long gid);
}
